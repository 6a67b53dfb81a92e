#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes on the class paths (test-only AARs on the test one), and runs aapt
# over the app's resources and the libraries' into R (generated-sources/r) and the resource apk
# (resources.ap_) that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
paquetes=()
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  case "$(basename "$dir")" in
    androidx.*) destino="$target/test-classes" ;;
    *) destino="$target/classes"
       if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
       paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)") ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$destino" || [ $? -eq 11 ]; fi
  done
done
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
