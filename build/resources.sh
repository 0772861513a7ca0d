#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars (classes into the class folders,
# res for aapt), then has Debian's aapt make R.java and pack res + assets into target/resources.ap_,
# the resource package that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
libs=$target/aar-unpacked
framework=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$libs/.done" ]; then
  rm -rf "$libs"
  mkdir -p "$libs" "$target/classes" "$target/test-classes"
  for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$target/classes
    [ -f "$target/aars/main/$name.aar" ] || out=$target/test-classes
    dir=$libs/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' '*/R.class' '*/R$*.class' 2>/dev/null || [ $? -eq 11 ]
    done
    # aapt v1 does not know these aapt2-only forms.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#"@id/#"@+id/#g'
    fi
  done
  touch "$libs/.done"
fi

args=(-S "$base/src/main/res")
packages=()
for dir in "$libs"/*/; do
  name=$(basename "$dir")
  [ -f "$target/aars/main/$name.aar" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" \
  --extra-packages "$extra" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
