package com.dallavan.weather.ui;

public class WidgetsFragment extends ExitAdController {
}
