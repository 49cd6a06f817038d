package com.evvotec.chat;

import android.support.v4.content.FileProvider;

/**
 * The chat module's FileProvider (authority com.example.chat.fileprovider), a class of its own so
 * that it can be declared beside the app's FileProvider.
 */
public class ChatFileProvider extends FileProvider {
}
