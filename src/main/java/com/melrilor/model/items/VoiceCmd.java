package com.melrilor.model.items;

/**
 * Base type of the commands a voice answer carries (e.g. VoiceCmdMap); the subclasses hold the
 * command's data.
 */
public class VoiceCmd {
}
