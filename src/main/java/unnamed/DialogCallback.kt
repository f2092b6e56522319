package unnamed

/** Button callbacks of the app's alert dialogs; a caller overrides the ones it needs. */
interface DialogCallback {
    /**
     * The default bodies are empty, so an unhandled button only dismisses the dialog.
     */
    fun onPositiveClick() {}
    fun onNegativeClick() {}
}
