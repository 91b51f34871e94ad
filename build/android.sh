#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts the AARs' classes on the class path and makes
# R.java and the resources apk with Debian's aapt v1, as ../shared/BUILD-NOTES.md describes.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

if [ ! -f $T/aar/.unpacked ] || [ pom.xml -nt $T/aar/.unpacked ]; then
  rm -rf $T/aar
  for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for a in $T/aars/$scope/*.aar; do
      [ -e "$a" ] || continue
      d=$T/aar/$scope/$(basename "$a" .aar); mkdir -p "$d"
      unzip -qo "$a" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
      done
    done
  done
  # aapt v1 rewrites of the libraries' resources
  for v in $T/aar/main/*/res/values/values.xml; do
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g;
               s#<attr format="[^"]+" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' "$v"
  done
  find $T/aar/main -path '*/res/*' -name '*.xml' -not -path '*/values*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
  touch $T/aar/.unpacked
fi

res=(-S src/main/res)
pkgs=()
for d in $T/aar/main/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
