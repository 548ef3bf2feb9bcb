#!/bin/bash
# Starts the app under Robolectric, its host here: the stub server serves stubs/details.json on
# 127.0.0.1:8089, the database stand-in reads stubs/database.json, and example/StartApp.java
# launches SplashActivity and prints what the screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8089}
mvn -B -q test-compile
java -cp target/classes stubserver.DetailsServer "$PORT" stubs/details.json 1 local-auth-token &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -B -q surefire:test -Dtest=StartApp -Dapp.base_url="http://127.0.0.1:$PORT/" \
    -Dfirebase.database.file="$PWD/stubs/database.json"
