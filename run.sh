#!/usr/bin/env bash
# Builds the app and runs it under Robolectric.
#   ./run.sh test    build and run the tests
#   ./run.sh start   start the app from its launcher activity and walk to the menu
# Installs Debian's aapt and android-framework-res first when they are missing.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
	apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
	test) exec mvn -B test ;;
	start) exec mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ;;
	*) echo "usage: ./run.sh test|start" >&2; exit 2 ;;
esac
