-- Stand-in for the media management server's table UOIS (PostgreSQL): one row per repository
-- object, with the example repository's four assets and two folders, and one object of model 11,
-- which the seed agent skips. Safe to run again: the table is dropped and filled anew.
DROP TABLE IF EXISTS UOIS;

CREATE TABLE UOIS (
	UOI_ID VARCHAR(40) NOT NULL PRIMARY KEY,
	MODEL_ID INTEGER NOT NULL
);

INSERT INTO UOIS (UOI_ID, MODEL_ID) VALUES
	('a10001', 1),
	('a10002', 1),
	('a10003', 1),
	('a10004', 1),
	('f10001', 2),
	('f10002', 2),
	('m10011', 11);
