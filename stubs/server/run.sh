#!/usr/bin/env bash
# Starts the local replacement for the operator's server and postcodes.io (stubs/server) on the
# port that src/main/res/values/settings.xml names. Build it first: mvn -B -q test-compile
cd "$(dirname "$0")/../.."
exec java -cp "target/test-classes:$(cat target/stub-server.classpath)" \
    uk.co.valvidor.wpdoutage.stubserver.StubServer \
    src/main/res/values/settings.xml stubs/server/data target/stub-server.p12 changeit
