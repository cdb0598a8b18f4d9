#!/bin/bash
# Starts the events API stand-in on a free local port with an events file (stubs/events.json unless
# one is named), runs the app under Robolectric against it (RunApp), then stops the stand-in.
# Further arguments go to Maven, e.g. -Drobolectric.graphicsMode=NATIVE.
set -e
events=$(realpath "${1:-$(dirname "$0")/stubs/events.json}")
cd "$(dirname "$0")"
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
python3 stubs/events_api.py "$port" "$events" 2>/dev/null &
trap "kill $!" EXIT
mvn -q -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dhypixapp.api="http://127.0.0.1:$port/HypixAPI/hypixapp_API.php" "${@:2}"
