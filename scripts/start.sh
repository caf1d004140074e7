#!/usr/bin/env bash
# The start command: builds, starts the stub API server with its data file, starts the app under
# Robolectric from SplashActivity, saves target/screen.png of the screen reached and prints its texts.
# Extra arguments go to Maven, e.g. -Dstart.type=restaurant -Dstart.email=... -Dstart.password=...
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" apiserver.ApiServer stubs/apiserver/data.json "$port" &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapi.base.url="http://127.0.0.1:$port/" "$@"
