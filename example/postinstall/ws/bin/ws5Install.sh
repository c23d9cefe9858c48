#!/bin/sh
# Stands in for the WebSphere deployer: records how it was called.
echo "$@" >> "$(dirname "$0")/../deploy_calls.txt"
