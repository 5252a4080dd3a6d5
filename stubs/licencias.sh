#!/usr/bin/env bash
# Sustituto (stand-in) del servidor de licencias de PaperLux: el MariaDB de Debian en esta
# máquina (127.0.0.1:3306), con la base paperlux y la tabla licenses que consultan las queries
# de license.VentanaLicencia, y ninguna fila: rechaza toda clave. Uso: bash stubs/licencias.sh
set -e
if ! mysqladmin ping --silent 2>/dev/null; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for i in $(seq 30); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS paperlux;
CREATE TABLE IF NOT EXISTS paperlux.licenses (
  pass VARCHAR(64) PRIMARY KEY,
  mac VARCHAR(64),
  mac2 VARCHAR(64),
  Duration INT,
  RegisterDate VARCHAR(20),
  ExpirationDate VARCHAR(20)
);
CREATE USER IF NOT EXISTS 'paperlux'@'localhost' IDENTIFIED BY 'paperlux';
CREATE USER IF NOT EXISTS 'paperlux'@'127.0.0.1' IDENTIFIED BY 'paperlux';
GRANT SELECT, UPDATE ON paperlux.* TO 'paperlux'@'localhost';
GRANT SELECT, UPDATE ON paperlux.* TO 'paperlux'@'127.0.0.1';
SQL
