create table REPORT_VALIDATE_RESULT (
	REPORT_ID varchar(64) not null,
	REPORT_DATE varchar(32) not null,
	RULE_ID varchar(64) not null,
	ROW_KEY varchar(512)
);
