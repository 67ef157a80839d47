package com.syvelio.ltp.adhoc;
