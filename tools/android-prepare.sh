#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the classes of the AAR
# dependencies on the class paths and lets Debian's aapt make R and the resource package.
#   $1 = target folder
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
unpacked=$target/aar-unpacked
rm -rf "$unpacked" && mkdir -p "$unpacked" "$target/classes" "$target/aar-test-classes"

unpack() { # aar, folder for its classes
  local aar=$1 out=$2 dir=$unpacked/$(basename "$1" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || true
  done
  true
}
for aar in "$target"/aar/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/aar-test-classes"; done

# aapt v1 reads resources written for aapt2 only after these rewrites.
packages=() ; res=()
for dir in "$unpacked"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -f "$target/aar-test/$(basename "$dir").aar" ] && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' \
      -e 's|<dimen name="([^"]*)">([0-9.]+)%</dimen>|<item type="fraction" name="\1">\2%</item>|g' {} +
    find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
      's{(<declare-styleable.*?</declare-styleable>)}{ my $s=$1; $s =~ s/(<attr name="android:[^"]*") format="[^"]*"/$1/g; $s =~ s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g; $s }gse' {} +
    find "$dir/res" -name '*.xml' \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) \
      -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then packages+=("$pkg"); fi
done

gen=$target/generated-sources/r
mkdir -p "$gen" "$target/generated-test-resources/com/android/tools"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.eltavel.fitup
PROPS
