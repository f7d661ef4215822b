#!/usr/bin/env bash
# Build step run by Maven in generate-sources: copies the sources (src/main/java and stubs/)
# to target/sources, unzips the AARs' classes onto the class path, and runs Debian's aapt over the app's
# and the AARs' resources into R.java and the resource package Robolectric reads.
set -euo pipefail
cd "$BASEDIR"
rm -rf "$TARGET/sources" "$TARGET/generated-sources/r"
mkdir -p "$TARGET/sources" "$TARGET/generated-sources/r" "$TARGET/classes" "$TARGET/test-classes"

# Sources: src/main/java and stubs/ (paths relative to the project root).
find src/main/java stubs -type f \( -name '*.java' -o -name '*.kt' \) |
  while read -r f; do
    dest="$TARGET/sources/${f#*/}"; [ "${f%%/*}" = src ] && dest="$TARGET/sources/${f#src/main/java/}"
    mkdir -p "$(dirname "$dest")"; cp "$f" "$dest"
  done

unpack() { # $1 = aar dir (main|test), $2 = classes dir
  for aar in "$TARGET/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$1" = test ] && [ -e "$TARGET/aars/main/$name.aar" ] && { rm -f "$aar"; continue; }
    dir="$TARGET/aars/$1/$name"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" 
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#(<attr[^>]*name="android:[^"]*")\s*format="[^"]*"#\1#g; s#(<attr)\s*format="[^"]*"(\s*name="android:[^"]*")#\1\2#g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
}
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"
rm -rf "$TARGET"/{classes,test-classes}/{module-info.class,META-INF/MANIFEST.MF,META-INF/versions/*/module-info.class}

# Manifest: aapt v1 needs package=.
sed "s#<manifest #<manifest package=\"$ANDROID_PACKAGE\" #" src/main/AndroidManifest.xml > "$TARGET/AndroidManifest.xml"
grep -q 'package="' src/main/AndroidManifest.xml && cp src/main/AndroidManifest.xml "$TARGET/AndroidManifest.xml"

args=(-S src/main/res)
pkgs=""
for dir in $(ls -d "$TARGET"/aars/main/*/ | sort); do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$p"
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
pkgs="${EXTRA_R_PACKAGES}${pkgs}"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors -M "$TARGET/AndroidManifest.xml" "${args[@]}" \
  -I "$FRAMEWORK_RES" -J "$TARGET/generated-sources/r" --extra-packages "$pkgs" -F "$TARGET/resources.ap_"
