CREATE TABLE IF NOT EXISTS patient_in_hosp_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    id_number VARCHAR(32),
    in_hosp_index_no VARCHAR(64),
    in_hosp_no VARCHAR(64),
    status VARCHAR(8),
    pat_status_code VARCHAR(8),
    ward_code VARCHAR(64),
    patient_id VARCHAR(64),
    admit_date DATETIME
);

CREATE TABLE IF NOT EXISTS patient_regist_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    id_number VARCHAR(32),
    regist_no VARCHAR(64),
    regist_status VARCHAR(8)
);
