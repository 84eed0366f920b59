package com.jalsadex.bounty.activity;

/**
 * The pages opened from tips and reminders (videos, recipes); the same extras as WebViewActivity,
 * the title may be missing.
 */
public class BrownserActivity extends WebViewActivity {
}
