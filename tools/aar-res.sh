#!/usr/bin/env bash
# Android resources and AAR classes for a plain Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
#   compile+runtime scope AARs      to $TARGET/aar/main/*.aar
#   AARs that only the tests bring  to $TARGET/aar/test/*.aar  (androidx.test:monitor, ...)
# It then
#   1. unzips every AAR to $TARGET/aar/x/<file name>/
#   2. unpacks each classes.jar (and libs/*.jar) into $TARGET/classes (main AARs)
#      or $TARGET/test-classes (AARs that only the tests bring, e.g. androidx.test:monitor),
#      so that both the compile and the test class path see them
#   3. rewrites aapt2-only resource syntax in the unzipped AAR res/ to what aapt v1 reads
#   4. runs Debian's aapt v1 on the app's res/ and every main AAR's res/, writing
#      R.java for the app package, the extra app packages and every AAR package into $RDIR,
#      and the compiled resources (resources.arsc + binary manifest + res/) into $APK.
set -euo pipefail

TARGET=$1          # ${project.build.directory}
MANIFEST=$2        # src/main/AndroidManifest.xml
APPRES=$3          # src/main/res
EXTRA_APP_PKGS=$4  # colon-separated extra R packages for the app itself (may be empty)
FRAMEWORK=$5       # /usr/share/android-framework-res/framework-res.apk
RDIR=$6            # ${project.build.directory}/generated-sources/r
APK=$7             # ${project.build.directory}/resources.ap_
ASSETS=${8:-}      # src/main/assets (optional)
RPKG=${9:-}        # package of the app's R class (aapt --custom-package; optional)

AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

X=$TARGET/aar/x
rm -rf "$X" "$RDIR"
mkdir -p "$X" "$RDIR" "$TARGET/classes" "$TARGET/test-classes"

explode() { # $1 aar file, $2 classes dir
  local name; name=$(basename "$1" .aar)
  local d=$X/$name
  mkdir -p "$d"
  unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  fi
  rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}

shopt -s nullglob
main=()
for f in "$TARGET"/aar/main/*.aar; do explode "$f" "$TARGET/classes"; main+=("$(basename "$f" .aar)"); done
for f in "$TARGET"/aar/test/*.aar; do
  [ -f "$TARGET/aar/main/$(basename "$f")" ] && continue   # already a main AAR
  explode "$f" "$TARGET/test-classes"
done

# aapt2-only syntax -> aapt v1 (the AARs are compiled by Google with aapt2)
for v in "$X"/*/res/values*/*.xml; do
  sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g' \
    "$v"
done
for v in "$X"/*/res/*/*.xml; do
  case "$v" in */res/values*) continue ;; esac
  sed -i -e 's#="@id/#="@+id/#g' "$v"     # forward references to ids declared later
done

args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -S "$APPRES")
pkgs=()
[ -n "$EXTRA_APP_PKGS" ] && IFS=: read -r -a pkgs <<<"$EXTRA_APP_PKGS"
for name in "${main[@]}"; do
  d=$X/$name
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")   # the library's classes load <package>.R at run time
done
[ -n "$ASSETS" ] && [ -d "$ASSETS" ] && args+=(-A "$ASSETS")
extra=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | sort -u | paste -sd: -)
[ -n "$extra" ] && args+=(--extra-packages "$extra")
[ -n "$RPKG" ] && args+=(--custom-package "$RPKG")
args+=(-J "$RDIR" -F "$APK")
echo "$AAPT ${args[*]}" > "$TARGET/aapt-command.txt"
"$AAPT" "${args[@]}"
