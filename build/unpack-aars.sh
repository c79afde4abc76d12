#!/usr/bin/env bash
# Takes the classes and resources out of the AAR packages that maven-dependency-plugin copied to
# target/aar: classes go into target/classes (the compiler and the tests see them there), except
# androidx.test:monitor, which only the tests need (target/aar/monitor.jar); resources go to
# target/aar-res/<name> for aapt to merge.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    if [ "$name" = monitor ]; then
        unzip -p "$aar" classes.jar > "$target/aar/monitor.jar"
        continue
    fi
    unzip -p "$aar" classes.jar > "$target/aar/$name.jar"
    (cd "$target/classes" && unzip -qo "$target/aar/$name.jar" -x 'META-INF/*')
    rm -rf "$target/aar-res/$name"
    mkdir -p "$target/aar-res/$name"
    (cd "$target/aar-res/$name" && unzip -qo "$aar" 'res/*' 2>/dev/null && mv res/* . && rmdir res) || true
done
