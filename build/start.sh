#!/bin/bash
# Starts the app as its host would: the stub server on 127.0.0.1, then under Robolectric the manifest's
# application class and launcher activity; the screen it shows is saved to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/test.sh -q -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
echo "screenshot: target/screen.png"
