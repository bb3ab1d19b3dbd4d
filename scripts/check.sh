#!/usr/bin/env bash
# Compile-checks the given Java files or folders against the whole source tree, printing only
# the errors in them. Needs a build that has run generate-sources once (target/cp.txt).
root=$(cd "$(dirname "$0")/.." && pwd)
files=()
for a in "$@"; do
    if [ -d "$a" ]; then while IFS= read -r f; do files+=("$(realpath "$f")"); done < <(find "$a" -name '*.java'); else files+=("$(realpath "$a")"); fi
done
out=$(mktemp -d)
javac -nowarn -encoding UTF-8 -proc:none -implicit:none -Xmaxerrs 100000 -d "$out" \
    -cp "$root/target/classes:$(cat "$root/target/cp.txt")" \
    -sourcepath "$root/src/main/java:$root/stubs/main/java:$root/target/generated-sources/r" \
    "${files[@]}" 2>&1 | awk -v list="$(printf '%s\n' "${files[@]}")" '
    BEGIN { n = split(list, a, "\n"); for (i = 1; i <= n; i++) keep[a[i]] = 1 }
    /^\/.*\.java:[0-9]+: / { split($0, p, ":"); show = (p[1] in keep); if (show) errs++ }
    show { print }
    END { print (errs + 0) " error(s) in the given files" }'
rm -rf "$out"
