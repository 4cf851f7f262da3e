-- The program's embedded H2 database. Run on every connection: it creates what is absent and
-- seeds the institutions a Profesor can belong to, since no screen registers them yet.
CREATE TABLE IF NOT EXISTS institucion (
    nombre VARCHAR(255) PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS usuario (
    nickname VARCHAR(255) PRIMARY KEY,
    nombre VARCHAR(255) NOT NULL,
    apellido VARCHAR(255) NOT NULL,
    contrasenia VARCHAR(255) NOT NULL,
    email VARCHAR(255) NOT NULL UNIQUE,
    fecha_nac DATE NOT NULL,
    foto BLOB,
    -- 'Profesor' or 'Socio'; the columns below are a Profesor's only.
    tipo VARCHAR(8) NOT NULL,
    institucion VARCHAR(255) REFERENCES institucion (nombre),
    descripcion VARCHAR(1000),
    sitio_web VARCHAR(255),
    biografia CLOB
);

MERGE INTO institucion KEY (nombre) VALUES
    ('Club Atletico Central'),
    ('Gimnasio Municipal'),
    ('Club Nautico del Puerto');
