package com.pritafen.app.view.fragments;

/**
 * Intro page like Intro1Fragment; Intro3Fragment_ViewBinding fills its text view.
 */
public class Intro3Fragment extends Intro1Fragment {
}
