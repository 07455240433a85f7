package com.alrovik.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in: sign-in belongs to the larger program and is not rebuilt; this shows "Sign in". */
public class AuthActivity extends AppCompatActivity {
}
