package com.alrivik.office;

public final class OfficePlaceholderN {
}
