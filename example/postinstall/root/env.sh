CLASSPATH=lib/classes.jar
HOST=localhost
