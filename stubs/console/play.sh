#!/usr/bin/env bash
# Starts the game under Robolectric with the engine console stand-in (standin.EngineConsole):
# type one command per line on standard input. Files given (play.sh FILE...) are offered as the new version.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/test-classpath.txt)" \
  standin.EngineConsole "$@"
