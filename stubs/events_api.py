#!/usr/bin/env python3
"""Stand-in for HypixApp's events API, whose real server is not part of the project.

Answers a POST to /HypixAPI/hypixapp_API.php on 127.0.0.1:PORT with the EventList JSON that the app
reads: rok (this year), unixRoku (its start in Unix seconds), current_time (now) and events, read
from EVENTS_FILE at each request. In that file each start time is in seconds from the moment of the
request (negative: already started); the reply gives it as now + that offset.

    python3 stubs/events_api.py PORT [EVENTS_FILE]    (default: events.json beside this file)
"""
import datetime
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, HTTPServer

PATH = "/HypixAPI/hypixapp_API.php"


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.path != PATH:
            self.send_error(404)
            return
        now = int(time.time())
        with open(self.server.events_file, encoding="utf-8") as f:
            events = json.load(f)
        for one in events.values():
            one["events"] = {row: now + offset for row, offset in one.get("events", {}).items()}
        year = datetime.datetime.now(datetime.timezone.utc).year
        start = datetime.datetime(year, 1, 1, tzinfo=datetime.timezone.utc)
        body = json.dumps({"rok": year, "unixRoku": int(start.timestamp()),
                           "current_time": now, "events": events}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.events_file = sys.argv[2] if len(sys.argv) > 2 else \
        os.path.join(os.path.dirname(os.path.abspath(__file__)), "events.json")
    server.serve_forever()
