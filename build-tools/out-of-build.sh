#!/usr/bin/env bash
# Prints the README's list of first-commit files still out of the build, from the pom's exclusion list.
# With --check, exits 1 when README.md's list differs from the pom's.
set -eu
cd "$(dirname "$0")/.."
list() {
  sed -n 's|^ *<exclude>\(.*\)</exclude> *<!-- \(.*\) -->$|- `\1`: \2|p' pom.xml
}
if [ "${1:-}" = "--check" ]; then
  diff <(list) <(sed -n '/^<!-- out-of-build:start -->$/,/^<!-- out-of-build:end -->$/p' README.md | grep '^- `') >/dev/null \
    || { echo "README.md's out-of-build list differs from pom.xml: run build-tools/out-of-build.sh --write"; exit 1; }
elif [ "${1:-}" = "--write" ]; then
  { sed '/^<!-- out-of-build:start -->$/q' README.md; echo; list; echo; sed -n '/^<!-- out-of-build:end -->$/,$p' README.md; } > README.md.new
  mv README.md.new README.md
else
  list
fi
