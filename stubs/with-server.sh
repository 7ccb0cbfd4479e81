#!/bin/bash
# Runs a command with the stand-in server (stubs/server) up on this machine, then stops it.
# Settings: STUB_PORT (default 8765), STUB_DATA (data folder, default stubs/data).
# The command sees CALENDAR_SERVER_URL, which the tests and the start command pass to the app as its server setting.
set -u
here="$(cd "$(dirname "$0")" && pwd)"
export STUB_PORT="${STUB_PORT:-8765}" STUB_DATA="${STUB_DATA:-$here/data}"
export CALENDAR_SERVER_URL="http://127.0.0.1:$STUB_PORT"
[ -d "$here/server/node_modules" ] || (cd "$here/server" && npm ci --no-audit --no-fund --silent)
log="$(mktemp)"
node "$here/server/server.js" >"$log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 1 100); do grep -q listening "$log" && break; kill -0 $pid 2>/dev/null || { cat "$log"; exit 1; }; sleep 0.1; done
"$@"
