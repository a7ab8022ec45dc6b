package com.ralrivio.android.ui.grid.viewmodel
