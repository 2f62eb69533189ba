#!/bin/bash
# Unpacks the aars that Maven resolved and makes R and the resource package with Debian's aapt.
set -e
cd "$(dirname "$0")"
aars=target/aar gen=target/generated-sources/r
rm -rf $aars $gen; mkdir -p $aars $gen target/classes
res=(-S src/main/res) pkgs=()
for aar in $(tr ':' ' ' < target/aar.classpath); do
  d=$aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d $d
  if [ -f $d/classes.jar ]; then unzip -qqo $d/classes.jar -d target/classes; fi
  if [ -d $d/res ]; then res+=(-S $d/res); fi
  if [ -s $d/R.txt ]; then pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)); fi
done
aapt package -f -m --auto-add-overlay "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $gen \
  -M src/main/AndroidManifest.xml -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
