// Stand-in for the host IDE's focused-input data (fleet.compose.foundation): what an input-method handler receives.
package fleet.compose.foundation

/** The text input that reaches the focused editor. */
class FocusDataContext(val text: String)
