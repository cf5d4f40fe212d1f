#!/bin/bash
# Development check: compiles every Kotlin and Java source under src/main/java (and stubs/) with
# Kotlin into a private folder and prints the errors, so files can be brought into the build.
# Usage: scripts/kcheck.sh [grep-pattern-for-error-lines]. Needs one `mvn -q generate-sources` first.
set -u
cd "$(dirname "$0")/.."
M=~/.m2/repository; K=$M/org/jetbrains/kotlin; V=2.2.21
[ -s target/cp.txt ] || mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=$(mktemp -d /tmp/kcheck.XXXX)
ccp=$K/kotlin-compiler-embeddable/$V/kotlin-compiler-embeddable-$V.jar:$K/kotlin-stdlib/$V/kotlin-stdlib-$V.jar:$K/kotlin-script-runtime/$V/kotlin-script-runtime-$V.jar:$K/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$K/kotlin-daemon-embeddable/$V/kotlin-daemon-embeddable-$V.jar:$M/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$(ls $M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/kotlinx-coroutines-core-jvm-*.jar | tail -1):$M/org/jetbrains/annotations/13.0/annotations-13.0.jar
srcs=$(find src/main/java stubs -name '*.kt' -o -name '*.java' 2>/dev/null | grep -v -f <(sed 's/#.*//;/^$/d' scripts/kcheck.exclude 2>/dev/null || echo '^$'))
java -Xmx6g -cp "$ccp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -jvm-target 17 -Xskip-metadata-version-check -nowarn -no-stdlib -no-reflect \
  -Xplugin=$K/kotlin-compose-compiler-plugin-embeddable/$V/kotlin-compose-compiler-plugin-embeddable-$V.jar -Xplugin=$K/kotlin-parcelize-compiler/$V/kotlin-parcelize-compiler-$V.jar \
  -cp "target/classes:$(cat target/cp.txt)" -d "$out" $srcs target/generated-sources/r 2>&1 | grep -E "^(error|e):|error:" | grep -E "${1:-.}"
rm -rf "$out"
