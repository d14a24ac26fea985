-- The seed agent's asset work queue: SEQ is assigned on insert, STATUS holds the name of the
-- thread that claimed the row.
CREATE TABLE IF NOT EXISTS OTMM_ANALYTICS_ASSET_QUEUE (
	SEQ BIGSERIAL PRIMARY KEY,
	ASSET_ID VARCHAR(40) NOT NULL,
	STATUS VARCHAR(255)
);
