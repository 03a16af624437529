#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) in generate-sources, after the AARs are copied to target/aars/{main,test}.
# Puts each AAR's classes.jar on the class path (target/classes or target/test-classes), then links the app's
# manifest and res/ with every AAR's res/ into target/app.apk, which Robolectric loads, and writes the R classes
# of the library packages from that one table. com.solnolin.games and androidx.fragment keep their checked-in R.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
res=() pkgs=()
for scope in main test; do
  classes=target/classes; [ $scope = main ] || classes=target/test-classes
  mkdir -p "$classes"
  for aar in target/aars/$scope/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ $scope = main ] && [ -d "$dir/res" ] || continue
    # aapt v1 reads <id name="x"/> in a values file only as <item type="id" name="x"/>.
    [ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' "$dir/res/values/values.xml"
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$pkg" = androidx.fragment ] || pkgs+=("$pkg")
  done
done
# aapt always writes an R for the manifest's own package: --custom-package sends it to the first library's.
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -J "$gen" -m \
  --custom-package "${pkgs[0]}" --extra-packages "$extra"
