// Stand-in for the Vserv ad SDK's progress display: there is none to hide or reset.
package unnamed;

final class Progress {
	static void hide() {
	}

	static void reset() {
	}
}
