package com.pritafen.app.view.fragments;

/**
 * Intro page like Intro1Fragment; Intro2Fragment_ViewBinding fills its text view.
 */
public class Intro2Fragment extends Intro1Fragment {
}
