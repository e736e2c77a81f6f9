// Stand-in for the host IDE's operating-system names (fleet.api).
package fleet.api

enum class Os { Linux, Windows, Macos }
