#!/usr/bin/env bash
# Run by the Maven build before the tests, with its target folder. Starts this machine's time
# servers, unless they run already: Debian's chrony answering NTP on 127.0.0.1:123 and inetd's
# internal RFC 868 time service on 127.0.0.1:37 (both need root). Writes the hosts files that the
# tests' JVM reads through jdk.net.hosts.file: "hosts" points the time hosts that the code names
# at those servers, "hosts-unanswered" at 127.0.0.2, where nothing answers.
set -euo pipefail
target=$1
run=$target/time-servers
mkdir -p "$run"
printf '127.0.0.1 localhost\n127.0.0.1 time1.google.com\n127.0.0.1 time.nist.gov\n' > "$target/hosts"
printf '127.0.0.1 localhost\n127.0.0.2 time1.google.com\n127.0.0.2 time.nist.gov\n' > "$target/hosts-unanswered"

if ! pgrep -f "chronyd .*$run/chrony.conf" > /dev/null; then
    cat > "$run/chrony.conf" <<CONF
port 123
bindaddress 127.0.0.1
allow 127.0.0.1
local stratum 8
cmdport 0
pidfile $run/chronyd.pid
driftfile $run/chrony.drift
CONF
    chronyd -x -u root -f "$run/chrony.conf"
fi
if ! pgrep -f "inetd $run/inetd.conf" > /dev/null; then
    echo '127.0.0.1:time stream tcp nowait root internal' > "$run/inetd.conf"
    inetd "$run/inetd.conf"
fi
