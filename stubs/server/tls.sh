#!/bin/bash
# Makes the stand-in server's TLS material at build time: a key store (server.p12) whose certificate
# names every host of the hosts file beside this script, and a trust store (trust.p12) holding that
# certificate for the test JVM. Usage: tls.sh <out dir> <password> <keytool>
set -e
D="$1"; P="$2"; K="$3"
SAN=$(grep -v '^#' "$(dirname "$0")/hosts" | cut -d' ' -f2- | tr -s ' ' '\n' | sed 's/^/dns:/' | paste -sd, -)
rm -rf "$D"; mkdir -p "$D"
"$K" -genkeypair -keystore "$D/server.p12" -storetype PKCS12 -storepass "$P" -alias standin -keyalg RSA \
  -keysize 2048 -validity 3650 -dname CN=stand-in -ext "SAN=$SAN"
"$K" -exportcert -keystore "$D/server.p12" -storepass "$P" -alias standin -file "$D/standin.crt"
"$K" -importcert -noprompt -keystore "$D/trust.p12" -storetype PKCS12 -storepass "$P" -alias standin \
  -file "$D/standin.crt"
