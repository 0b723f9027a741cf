#!/usr/bin/env bash
# Makes the TLS key and certificate of the stand-in servers (stubs/server) for the preventa host
# names, once; the tests' JVM trusts it (javax.net.ssl.trustStore).
set -euo pipefail
[ -f "$1" ] && exit 0
mkdir -p "$(dirname "$1")"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$1" -storepass changeit -dname "CN=www.preventa.example" \
  -ext "SAN=dns:www.preventa.example,dns:www.ventas-server.example,dns:localhost"
