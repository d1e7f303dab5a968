#!/bin/bash
# Compile src/main/res + the res/ of every unpacked AAR into one resource APK (what Robolectric's
# binary resource mode reads), and generate the R classes: the app's R from aapt, and one R per AAR
# package. Called by maven-antrun-plugin in generate-sources; inputs come in as environment variables.
#
# aapt writes the app's R.java + R.txt; tools/GenerateLibraryR.java writes each library's R.java with
# only the symbols of that AAR's R.txt (as the Android Gradle plugin does), except for a package whose
# R.java stands in APP_SRC (androidx.cardview: its ids are pinned by res/values/public.xml).
set -euo pipefail

: "${APP_MANIFEST:?}" "${APP_RES:?}" "${APP_PACKAGE:?}" "${AAR_DIR:?}" "${FRAMEWORK_APK:?}" "${R_DIR:?}" "${RESOURCE_APK:?}"
TOOLS=$(cd "$(dirname "$0")" && pwd)
OUT=$(dirname "$RESOURCE_APK")
STAMP="$OUT/aapt.stamp"

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_APK" ]; then
  echo "aapt-package.sh: needs Debian's aapt and $FRAMEWORK_APK: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# Up to date? (keeps R.java untouched, so javac's incremental check is not tripped on every build)
inputs=("$APP_MANIFEST" "$APP_RES" "$AAR_DIR" "$TOOLS/aapt-package.sh" "$TOOLS/GenerateLibraryR.java")
[ -n "${APP_ASSETS:-}" ] && [ -d "$APP_ASSETS" ] && inputs+=("$APP_ASSETS")
if [ -f "$STAMP" ] && [ -f "$RESOURCE_APK" ] && [ -d "$R_DIR" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "aapt-package.sh: resources up to date"
  exit 0
fi

res_args=(-S "$APP_RES")            # app resources first: the leftmost -S wins on conflicts
asset_args=()
[ -n "${APP_ASSETS:-}" ] && [ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")

shopt -s nullglob
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then
    asset_args+=(-A "$d/assets")
  fi
done

rm -rf "$R_DIR" "$OUT/r-txt"
mkdir -p "$R_DIR" "$OUT/r-txt"

cmd=(aapt package -f -m --auto-add-overlay
  -M "$APP_MANIFEST"
  "${res_args[@]}"
  "${asset_args[@]}"
  -I "$FRAMEWORK_APK"
  -J "$R_DIR"
  --output-text-symbols "$OUT/r-txt"
  -F "$RESOURCE_APK")

printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"
"${cmd[@]}"

"${JAVA:-java}" "$TOOLS/GenerateLibraryR.java" "$OUT/r-txt/R.txt" "$AAR_DIR" "$R_DIR" "$APP_PACKAGE" "$APP_SRC"
touch "$STAMP"
