#!/usr/bin/env bash
# Builds the stand-in native library libTordarelSiteParser.so (stubs/native) with the machine's
# gcc and the JNI headers of the JDK given as third argument (else JAVA_HOME, else javac's)
# into <target>/native, for java.library.path.
set -euo pipefail
base=$1 target=$2
java_home=${3:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -Wall -I "$java_home/include" -I "$java_home/include/linux" \
    -o "$target/native/libTordarelSiteParser.so" "$base/stubs/native/TordarelSiteParser.c"
