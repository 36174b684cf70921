// Stand-in for the AIHelp support SDK's net.aihelp.ui.listener.OnAIHelpInitializedCallback. The served
// AIHelp build lacks this (boolean, String) shape that the project implements. Written from the project's
// calls only.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {

    void onAIHelpInitialized(boolean isInitializedSuccess, String error);
}
