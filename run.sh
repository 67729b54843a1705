#!/usr/bin/env bash
# Starts the app in Robolectric (its host here) from its launcher, SplashActivity, with the
# stand-in servers up, and prints what each screen shows. Needs what .ci/run installs.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dstart.exclude=none -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true 2>&1 | grep -E '^(==|  )' || true
