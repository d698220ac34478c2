package app.m3u8.convert;

// Parameter type of the task manager's constructor
public final class ConstructorToken {
}
