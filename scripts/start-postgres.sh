#!/usr/bin/env bash
# Installs PostgreSQL from Debian's packages when it is missing, starts it on localhost and
# creates the role and database that the example's credential file and preferences name.
# Safe to run again.
set -euo pipefail
home="$(cd "$(dirname "$0")/.." && pwd)/stubs/teams-home"

if ! command -v pg_ctlcluster >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
service postgresql start
until runuser -u postgres -- pg_isready -q; do sleep 1; done

# TEAMS_SEC_Srv.cfg holds "password\nuser"; the database is the last part of JDBC_URL.
creds="$(base64 -d "$home/servers/TEAMS_SEC_Srv.cfg")"
db_pass="$(sed -n 1p <<<"$creds")"
db_user="$(sed -n 2p <<<"$creds")"
db_name="$(sed -n 's#^COMMON\.JDBC\.JDBC_URL=.*/##p' "$home/Tresource")"

runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -v role="$db_user" -v pass="$db_pass" -v db="$db_name" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'role', :'pass')
	WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'role') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'role')
	WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'db') \gexec
SQL
