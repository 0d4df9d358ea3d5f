#!/bin/bash
# Build step called by pom.xml (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes on the class path (target/classes, and
# target/test-classes for the test AARs), and compiles our resources with the libraries' by
# Debian's aapt into R (target/generated-sources/r) and the resource apk Robolectric reads.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target

unpack() { # unpack AAR_DIR CLASSES_DIR
  find "$T/aars/$1" -name '*.aar' | sort | while read -r aar; do
    dir="$T/aar/$1/${aar#$T/aars/$1/}"
    dir="${dir%.aar}"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; fi
      done
    fi
  done
}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
unpack main "$T/classes"
unpack test "$T/test-classes"

res() { find "$T/aar/main" -type d -path "*/$1/*/res" -prune | head -1; }
LIBS="design appcompat-v7 cardview-v7 recyclerview-v7 coordinatorlayout transition support-compat"
PACKAGES="android.support.design:android.support.v7.appcompat:android.support.v7.cardview"
PACKAGES="$PACKAGES:android.support.v7.recyclerview:android.support.coordinatorlayout"
PACKAGES="$PACKAGES:android.support.transition:android.support.compat"
ARGS=()
for lib in $LIBS; do ARGS+=(-S "$(res "$lib")"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${ARGS[@]}" -A src/main/assets --extra-packages "$PACKAGES" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
