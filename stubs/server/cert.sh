#!/usr/bin/env bash
# Stand-in certificate for the back-end stand-in (stubs/server): a self-signed key pair whose SAN lists every
# host of stubs/server/hosts and 127.0.0.1, made with the JDK's keytool into <target>/backend.p12. The server
# serves it and the JVM trusts it (-Djavax.net.ssl.trustStore, see pom.xml).
set -euo pipefail
target=$1
dir=$(cd "$(dirname "$0")" && pwd)
store=$target/backend.p12
[ "$store" -nt "$dir/hosts" ] && exit 0
san=$(grep -v '^#' "$dir/hosts" | tr ' ' '\n' | grep -v '^127\.0\.0\.1$' | grep . | sed 's/^/dns:/' | paste -sd, -)
mkdir -p "$target"
rm -f "$store"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san,ip:127.0.0.1" -keystore "$store" -storetype PKCS12 -storepass backend -keypass backend
