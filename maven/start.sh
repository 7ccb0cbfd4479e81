#!/bin/bash
# The start command: builds if needed, starts the stand-in server (stubs/server) on its data folder, points the app at it,
# launches the real BaseApplication and MainActivity under Robolectric and plays the steps file given, one step a line
# (see src/test/java/com/valvitra/calendar/start/AppRunner.kt). Screenshots go to $SCREENS (default ./screens).
# Usage: maven/start.sh STEPS_FILE    (settings: STUB_PORT, STUB_DATA, SCREENS)
set -eu
[ $# -eq 1 ] && [ -f "$1" ] || { echo "usage: $0 STEPS_FILE" >&2; exit 2; }
top="$(cd "$(dirname "$0")/.." && pwd)"
export STEPS="$(cd "$(dirname "$1")" && pwd)/$(basename "$1")" SCREENS="${SCREENS:-$PWD/screens}"
cd "$top"
stubs/with-server.sh mvn -B -q -pl maven/app -am test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -DfailIfNoTests=false \
  -DtrimStackTrace=true -Dsurefire.useFile=false 2>&1 | grep -v '^\[\(INFO\|WARNING\)\]'
