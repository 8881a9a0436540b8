#!/usr/bin/env bash
# Start command: builds, starts the back-end stand-in (stubs/) on 127.0.0.1, runs the app in
# Robolectric from the manifest's launcher with discovery pointed at the stand-in, saves a PNG of
# the screen (its path is printed), then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-5000}"
DISCOVERY_PORT="${DISCOVERY_PORT:-5001}"
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp "target/test-classes:$(cat target/classpath.txt)" backend.StubServer \
    --port "$PORT" --discovery-port "$DISCOVERY_PORT" --seed stubs/seed.json &
STUB=$!
trap 'kill $STUB 2>/dev/null || true' EXIT
sleep 2
rm -f target/screenshots/start.png
mvn -B -q -ntp surefire:test -Dtest=AppStart -Ddiscovery.host=127.0.0.1 -Ddiscovery.port="$DISCOVERY_PORT" \
    || { echo "start failed: see target/surefire-reports" >&2; exit 1; }
echo "screenshot: $PWD/target/screenshots/start.png"
