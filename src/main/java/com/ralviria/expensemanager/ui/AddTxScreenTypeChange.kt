package com.ralviria.expensemanager.ui
