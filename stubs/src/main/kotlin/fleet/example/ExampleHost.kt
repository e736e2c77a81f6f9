package fleet.example
fun main() {}
