#!/usr/bin/env bash
# Makes the stand-in server's TLS key and certificate for the host names in ./hosts; the tests
# trust it (javax.net.ssl.trustStore in the pom's surefire argLine).
set -euo pipefail
cd "$(dirname "$0")/../.."
store=target/stub-server.jks
[ -f "$store" ] && exit 0
mkdir -p target
names=$(grep -v '^#' stubs/host/hosts | tr -s ' ' '\n' | grep -v '^127' | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext "SAN=$names,ip:127.0.0.1" -keystore "$store" -storepass changeit -keypass changeit
